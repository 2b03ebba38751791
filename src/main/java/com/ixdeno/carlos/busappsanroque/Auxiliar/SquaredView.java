package com.ixdeno.carlos.busappsanroque.Auxiliar;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView cuadrado (lado = el mayor de ancho y alto), para fondos circulares.
 */
public class SquaredView extends TextView
{
    public SquaredView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 40x24 measurement becomes 40x40, so a circular background drawn on it stays round.
        int lado = Math.max(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(lado, lado);
    }
}
