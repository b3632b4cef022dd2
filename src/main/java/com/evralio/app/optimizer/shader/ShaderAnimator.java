package com.evralio.app.optimizer.shader;

import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class ShaderAnimator {
	
	private Matrix matrix = new Matrix();
	
	private LinearGradient shader;
	
	public final void updateShader(Paint paint, boolean visible, float translate) {
		if (visible) {
			// The shader is installed only when the paint has none, so a shader already on the
			// paint is kept.
			if (paint.getShader() == null) {
				paint.setShader(shader);
			}
			// The gradient moves along x by twice the offset: 10 shifts it 20.
			matrix.setTranslate(2 * translate, 0);
			shader.setLocalMatrix(matrix);
		} else {
			paint.setShader(null);
		}
	}

}
