package sa.quasaro.provider;

public final class R {

    private R() {
    }

    public static final class string {

        public static int app_name = 0x7f0c0001;

        private string() {
        }
    }

    public static final class drawable {

        public static int ic_launcher_foreground = 0x7f060007;

        private drawable() {
        }
    }

    public static final class color {

        public static int ic_launcher_background = 0x7f040004;

        private color() {
        }
    }

    public static final class mipmap {

        public static int ic_launcher = 0x7f0b0000;

        private mipmap() {
        }
    }

    public static final class style {

        public static int Theme_Naseej = 0x7f0d0008;

        private style() {
        }
    }
}
