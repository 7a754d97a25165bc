package tz.co.madeintanzania.app;

public final class R {

    private R() {
        // Prevent instantiation
    }

    public static final class color {
        public static int white = 0x7f02000b;
        public static int mit_green = 0x7f020005;
        public static int mit_green_dark = 0x7f020006;
        public static int ic_launcher_background = 0x7f020004;

        private color() {
            // Prevent instantiation
        }
    }

    public static final class drawable {
        public static int ic_app_logo = 0x7f040001;
        public static int ic_launcher_background = 0x7f040008;

        private drawable() {
            // Prevent instantiation
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080002;
        public static int ic_launcher_foreground = 0x7f080001;

        private mipmap() {
            // Prevent instantiation
        }
    }

    public static final class string {
        public static int app_name = 0x7f090001;

        private string() {
            // Prevent instantiation
        }
    }

    public static final class style {
        public static int Theme_MadeInTanzania = 0x7f0a0008;

        private style() {
            // Prevent instantiation
        }
    }
}
