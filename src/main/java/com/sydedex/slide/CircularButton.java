/*
 * Draws a filled circle centred in the view and sized from its smaller side, with a blurred shadow
 * around it, then lets ImageView draw its image on top. Colors come from attributes at
 * construction and can be changed later through the setters, each of which repaints.
 */
package com.sydedex.slide;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.sydedex.widget.res.R;

/**
 * Image view drawn over a filled circle with a soft shadow. The attribute cb_color sets the button
 * color and cb_shadowColor sets the shadow color.
 */
public class CircularButton extends ImageView {

    private Paint paint;
    private int radius;
    private float centerX;
    private float centerY;
    private int buttonColor = Color.WHITE;
    private int shadowColor = Color.GRAY;
    /**
     * Share of the radius used both as the shadow blur radius and as the inset of the circle, so
     * the blur fits inside the view.
     */
    private static float shadowRatio = 0.15f;
    public CircularButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }
    
    public CircularButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initView (Context context, AttributeSet attrs){
    	setScaleType(ScaleType.CENTER_INSIDE);
    	
        // A software layer lets the shadow layer set on the paint be drawn around the circle.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
   		 setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        
        if( attrs != null){
        	TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircularButton);
        	buttonColor = ta.getColor(R.styleable.CircularButton_cb_color, buttonColor);
        	shadowColor = ta.getColor(R.styleable.CircularButton_cb_shadowColor, shadowColor);
        	ta.recycle();
        }
        
        setButtonColor(buttonColor);
    }
        
    @Override
    protected void onDraw(Canvas canvas){
        // Example: a 200 by 120 view gives radius 60, a circle of radius 51 and a 9-pixel blur.
        canvas.drawCircle(centerX, centerY, radius - (radius * shadowRatio) , paint);        
        super.onDraw(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    	super.onSizeChanged(w, h, oldw, oldh);    	
    	// w / 2 is integer division, so an odd width of 201 gives a centre of 100.
    	centerX = w / 2;
    	centerY = h / 2;
    	radius = Math.min(w, h) / 2;
    	// The shadow is first applied here, since its blur size scales with the radius just
    	// computed.
    	setShadowColor(shadowColor);
    }
    
    public void setButtonColor(int color){
    	buttonColor = color;
    	paint.setColor(buttonColor);
    	invalidate();
    }
    
    public void setShadowColor(int color){
    	shadowColor = color;
    	paint.setShadowLayer(radius * shadowRatio, 0 , 0, shadowColor);
    	invalidate();
    }
    
    public int getButtonColor(){
    	return buttonColor;
    }
    
    public int getShadowColor(){
    	return shadowColor;
    }
}
