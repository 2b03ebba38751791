package com.ixdeno.carlos.busappsanroque.Auxiliar;

import android.graphics.Color;

/**
 * Componentes RGB de un color.
 */
public class Colores
{
    private int r;
    private int g;
    private int b;

    public Colores(int color)
    {
        // The mask drops the alpha byte, so 0xFF336699 gives r 51, g 102, b 153.
        this.r = (color >> 16) & 0xFF;
        this.g = (color >> 8) & 0xFF;
        this.b = color & 0xFF;
    }

    public int getR() { return r; }

    public int getG() { return g; }

    public int getB() { return b; }

    // Texto negro sobre fondos claros y blanco sobre oscuros (luminancia percibida)
    public static int getContrastColor(int color)
    {
        Colores c = new Colores(color);
        double luminancia = 0.299 * c.r + 0.587 * c.g + 0.114 * c.b;
        // On the 0-255 scale, a mid grey of 128 is below 186 and gets white text.
        return luminancia > 186 ? Color.BLACK : Color.WHITE;
    }
}
