/*
 * Animates a sliding gradient on a Paint. While visible, each updateShader call builds one
 * mirrored gradient if needed, attaches it when the paint has no shader, and shifts it along x.
 * When not visible, it removes the paint's shader.
 */
package com.evralio.app.optimizer.shader;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public final class ShaderAnimator {
	
	private Matrix matrix = new Matrix();
	
	private LinearGradient shader;
	
	public final void updateShader(Paint paint, boolean visible, float translate) {
		if (visible) {
			// Built once from the first paint's text size and colour, so later colour or size
			// changes reuse it.
			if (shader == null) {
				// A white band over the paint's own colour, repeated along x, one text size wide.
				shader = new LinearGradient(0, 0, paint.getTextSize(), 0, paint.getColor(), Color.WHITE,
						Shader.TileMode.MIRROR);
			}
			if (paint.getShader() == null) {
				paint.setShader(shader);
			}
			// The offset is doubled, so translate 10 moves the gradient 20 px.
			matrix.setTranslate(2 * translate, 0);
			shader.setLocalMatrix(matrix);
		} else {
			paint.setShader(null);
		}
	}

}
