/*
 * Static, stateless conversions between Celsius and Fahrenheit that undo each other, e.g. 25 °C
 * gives 77 °F and 77 °F gives 25 °C.
 */
package com.tg.appcommon.util;

/** Converts temperatures between Celsius and Fahrenheit. */
public final class TemperatureHumidityUtil {

    private TemperatureHumidityUtil() {
    }

    public static double celsiusToFahrenheit(double celsius) {
        return celsius * 9.0 / 5.0 + 32.0;
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32.0) * 5.0 / 9.0;
    }
}
