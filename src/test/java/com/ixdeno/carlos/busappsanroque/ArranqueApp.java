package com.ixdeno.carlos.busappsanroque;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.ixdeno.carlos.busappsanroque.Ejecutable.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Clock;

import sipp.ServidorSIPP;

/**
 * The start: Robolectric is the app's host here. Starts the SIPP stand-in on the app's address with the real clock,
 * launches MainActivity as Android does, waits for the download and prints what the screen shows; saves a
 * screenshot to target/arranque.png. Run by name: mvn -q test -Dtest=ArranqueApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1000dp")
public class ArranqueApp
{
    @Test
    public void arrancar() throws Exception
    {
        // This uses the real clock, not Escenario.RELOJ, so the pass times shown depend on when it
        // runs.
        ServidorSIPP servidor = ServidorSIPP.iniciar(Escenario.puerto(), new File("stubs/sipp/datos"), Clock.systemDefaultZone());
        try
        {
            MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The wait ends once the download has finished, whether it shows the menu or the error
            // dialog.
            Escenario.esperar(() -> actividad.estadosApp != MainActivity.EstadosApp.INICIO || actividad.toolbar.getVisibility() == View.VISIBLE);
            System.out.println("Toolbar: " + actividad.titleToolbar.getText() + " (" + actividad.estadosApp + ")");
            for (String texto : Escenario.textos(actividad.findViewById(R.id.linear_contendor)))
                System.out.println("  " + texto);
            View raiz = actividad.getWindow().getDecorView();
            // Drawing real pixels into the bitmap relies on the NATIVE graphics mode set on the
            // class. The size comes from the w360dp-h1000dp qualifier.
            Bitmap imagen = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
            raiz.draw(new Canvas(imagen));
            File png = new File("target/arranque.png");
            try (FileOutputStream salida = new FileOutputStream(png))
            {
                imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
        finally
        {
            // The server is stopped in finally so a failed run does not leave the port taken for
            // the next test.
            servidor.parar();
        }
    }
}
