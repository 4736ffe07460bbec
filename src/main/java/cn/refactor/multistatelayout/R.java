package cn.refactor.multistatelayout;

public final class R {
    public static final class attr {
        public static final int animDuration=0x7f040038;
        public static final int animEnable=0x7f040039;
        public static final int layout_empty=0x7f0401d0;
        public static final int layout_error=0x7f0401d1;
        public static final int layout_loading=0x7f0401dc;
        public static final int layout_network_error=0x7f0401e4;
        public static final int state=0x7f0402e8;
    }
    public static final class id {
        public static final int empty=0x7f0a011a;
        public static final int error=0x7f0a0129;
        public static final int loading=0x7f0a01c2;
        public static final int network_error=0x7f0a0201;
        public static final int normal=0x7f0a0206;
    }
    public static final class styleable {
        /** 属性设置
         */
        public static final int[] MultiStateLayout={
            0x7f040038,  0x7f040039,  0x7f0401d0,  0x7f0401d1,
            0x7f0401dc,  0x7f0401e4,  0x7f0402e8
        };
        /**  动画时间  <br>
         */
        public static final int MultiStateLayout_animDuration = 0;
        /**  是否使用动画显示  <br>
         */
        public static final int MultiStateLayout_animEnable = 1;
        /**  空布局  <br>
         */
        public static final int MultiStateLayout_layout_empty = 2;
        /**  错误布局  <br>
         */
        public static final int MultiStateLayout_layout_error = 3;
        /**  加载布局  <br>
         */
        public static final int MultiStateLayout_layout_loading = 4;
        /**  网络错误布局  <br>
         */
        public static final int MultiStateLayout_layout_network_error = 5;
        /**  初始状态  <br>
         */
        public static final int MultiStateLayout_state = 6;
    };
}
