package com.github.zentanex.textcounter;

public final class R {
    public static final class attr {
        public static final int autoStart=0x7f04004e;
        public static final int endValue=0x7f04011e;
        public static final int formatText=0x7f04015e;
        public static final int incrementValue=0x7f04017b;
        public static final int prefix=0x7f040286;
        public static final int startValue=0x7f0402e7;
        public static final int suffix=0x7f0402f7;
        public static final int timeInterval=0x7f040330;
        public static final int type=0x7f04034b;
    }
    public static final class id {
        public static final int both=0x7f0a0073;
        public static final int decimal=0x7f0a00f4;
        public static final int integer=0x7f0a0196;
    }
    public static final class styleable {
        /** 属性设置
         */
        public static final int[] CounterView={
            0x0101014f,  0x7f04004e,  0x7f04011e,  0x7f04015e,
            0x7f04017b,  0x7f040286,  0x7f0402e7,  0x7f0402f7,
            0x7f040330,  0x7f04034b
        };
        /**  是文本视图的标准属性<br>
         */
        public static final int CounterView_android_text = 0;
        /**  自动开始计时<br>
         */
        public static final int CounterView_autoStart = 1;
        /**  结束值<br>
         */
        public static final int CounterView_endValue = 2;
        /**  格式化的文本<br>
         */
        public static final int CounterView_formatText = 3;
        /**  增量值<br>
         */
        public static final int CounterView_incrementValue = 4;
        /**  前缀文本<br>
         */
        public static final int CounterView_prefix = 5;
        /**  开始値<br>
         */
        public static final int CounterView_startValue = 6;
        /**  后缀文本<br>
         */
        public static final int CounterView_suffix = 7;
        /**  时间计数间隔<br>
         */
        public static final int CounterView_timeInterval = 8;
        /**  Type integer or decimal<br>
         */
        public static final int CounterView_type = 9;
    };
}
