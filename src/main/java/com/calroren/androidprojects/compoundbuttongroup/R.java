package com.calroren.androidprojects.compoundbuttongroup;

public final class R {
    public static final class attr {
        public static final int compoundType = 2130968780;
        public static final int entries = 2130968863;
        public static final int labelOrder = 2130968980;
        public static final int numCols = 2130969190;
    }

    public static final class color {
        public static final int colorAccent = 2131099717;
        public static final int colorPrimary = 2131099718;
        public static final int colorPrimaryDark = 2131099719;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165260;
        public static final int activity_vertical_margin = 2131165261;
    }

    public static final class id {
        public static final int after = 2131361860;
        public static final int before = 2131361900;
        public static final int check_box = 2131361970;
        public static final int radio = 2131362405;
    }

    public static final class string {
        public static final int app_name = 2131886138;
    }

    public static final class styleable {
        public static final int[] CompoundButtonGroup = new int[]{2130968780, 2130968863, 2130968980, 2130969190};
        public static final int CompoundButtonGroup_compoundType = 0;
        public static final int CompoundButtonGroup_entries = 1;
        public static final int CompoundButtonGroup_labelOrder = 2;
        public static final int CompoundButtonGroup_numCols = 3;
    }
}
