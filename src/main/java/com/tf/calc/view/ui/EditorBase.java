package com.tf.calc.view.ui;

/**
 * The constructor ignores its argument, and onInit is an empty hook that subclasses override.
 */
public class EditorBase {

	/**
	 * 생성자
	 */
	public EditorBase(SubtotalIndicator subtotalindicator) {
	}

	/**
	 * 하위 클래스에서 오버라이딩하기 위해서 사용한다.
	 */
	protected void onInit() {

	}
}
