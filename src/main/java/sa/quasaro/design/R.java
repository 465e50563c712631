package sa.quasaro.design;

public final class R {

    private R() {
    }

    public static final class drawable {

        public static int flag_saudi = 0x7f060000;

        public static int naseej_mark = 0x7f06001b;

        public static int naseej_mark_on_brand = 0x7f06001c;

        private drawable() {
        }
    }

    public static final class font {

        public static int ibm_plex_sans_arabic_bold = 0x7f070000;

        public static int ibm_plex_sans_arabic_medium = 0x7f070001;

        public static int ibm_plex_sans_arabic_regular = 0x7f070002;

        public static int ibm_plex_sans_arabic_semibold = 0x7f070003;

        private font() {
        }
    }
}
