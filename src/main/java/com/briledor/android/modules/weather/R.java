package com.briledor.android.modules.weather;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int meteo00 = 2131231159;
        public static final int meteo01 = 2131231160;
        public static final int meteo08 = 2131231161;
        public static final int meteo09 = 2131231162;
        public static final int meteo10 = 2131231163;
        public static final int meteo11 = 2131231164;
        public static final int meteo13 = 2131231165;
        public static final int meteo14 = 2131231166;
        public static final int meteo17 = 2131231167;
        public static final int meteo20 = 2131231168;
        public static final int meteo23 = 2131231169;
        public static final int meteo24 = 2131231170;

        private drawable() {
        }
    }

    public static final class id {
        public static final int cityWeatherTextView = 2131296404;
        public static final int currentTempWeatherTextView = 2131296510;
        public static final int dateSeparatorView = 2131296516;
        public static final int dateWeatherTextView = 2131296517;
        public static final int iconWeatherTextView = 2131296687;
        public static final int loadingWeatherProgressBar = 2131296774;
        public static final int maxTempWeatherTextView = 2131296810;
        public static final int minTempWeatherTextView = 2131296814;
        public static final int placeHolderWeatherTextView = 2131296928;
        public static final int titleWeatherTextView = 2131297103;

        private id() {
        }
    }

    public static final class layout {
        public static final int view_weather = 2131493101;

        private layout() {
        }
    }

    public static final class string {
        public static final int weather_loading = 2131886716;
        public static final int weather_loading_error = 2131886717;
        public static final int weather_network_error = 2131886718;
        public static final int weather_no_weather_available = 2131886719;
        public static final int weather_temp_celsius_with_value = 2131886720;
        public static final int weather_temp_fahrenheit_with_value = 2131886721;
        public static final int weather_temp_with_value = 2131886722;
        public static final int weather_title = 2131886723;

        private string() {
        }
    }

    public static final class style {
        public static final int BlackAccent = 2131951909;
        public static final int TextViewWeatherView = 2131952266;

        private style() {
        }
    }
}
