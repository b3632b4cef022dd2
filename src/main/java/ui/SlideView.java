/*
 * Text view whose own text paint, a shimmer flag and a float render value go to
 * ShaderAnimator.updateShader before each draw, so changing the value updates the paint that draws
 * the text.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evralio.app.optimizer.shader.ShaderAnimator;

public class SlideView extends TextView{

	private ShaderAnimator renderer;
	private Paint paint;
	private int position = -1;
	private float render;
	private boolean shimmering;
	private int textColor;
	
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new ShaderAnimator();
		// Keeps the TextView's own paint, so changes the animator makes to it apply to the drawn
		// text.
		paint = getPaint();
	}
	
	public float getRender() {
		return render;
	}

	public void setRender(float render) {
		this.render = render;
		// Invalidating schedules onDraw, which reapplies the shader with the new value.
		invalidate();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		textColor = getCurrentTextColor();
	}

	@Override
	public void setTextColor(ColorStateList colors) {
		super.setTextColor(colors);
		textColor = getCurrentTextColor();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Runs before super.onDraw so the text is drawn with the updated paint.
		renderer.updateShader(paint, shimmering, render);
		super.onDraw(canvas);
	}
}
