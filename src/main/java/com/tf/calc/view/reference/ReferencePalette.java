package com.tf.calc.view.reference;

import java.awt.Color;

/**
 * 참조객체를 하이라이트하기 위한 color
 */
public interface ReferencePalette {
    Color PALETTE[] = {new Color(-16776961), new Color(-16743936), new Color(-8388480), new Color(-8192000), new Color(-16711936), new Color(-39936), new Color(-65281)};
    
}
