package com.tf.calc.view.event;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextInputEventTest {

    @Test
    public void normalizesEveryKindOfNewlineOnlyWhenAsked() {
	TextInputEvent event = new TextInputEvent(this, "");
	event.setTextAndNormalize("a\r\nb\rc\nd", true);
	assertEquals("a\nb\nc\nd", event.getText());
	event.setText("a\r\nb");
	assertEquals("a\r\nb", event.getText());
    }
}
