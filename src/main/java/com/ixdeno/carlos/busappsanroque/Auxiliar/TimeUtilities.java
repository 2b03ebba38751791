package com.ixdeno.carlos.busappsanroque.Auxiliar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtilities
{
    // Hora local actual con el patrón dado
    public static String getLocal_Time(String pattern)
    {
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // Suma minutos y segundos a una hora "dd/MM/yyyy HH:mm:ss" y la devuelve como "HH:mm:ss"
    public static String getTime(String time, int minutos, int segundos)
    {
        try
        {
            Calendar calendario = Calendar.getInstance();
            // Text that cannot be parsed ends in an unchecked IllegalArgumentException.
            calendario.setTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(time));
            // Overflow carries through the date: 23:58:30 plus 2 min 45 s gives 00:01:15, and only
            // the time is returned.
            calendario.add(Calendar.MINUTE, minutos);
            calendario.add(Calendar.SECOND, segundos);
            return new SimpleDateFormat("HH:mm:ss").format(calendario.getTime());
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException(e);
        }
    }
}
