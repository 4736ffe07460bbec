package com.cyredor.fillme;

public final class R {
	public static final class attr {
		public static final int fmAlphaLevel = 0x7f04014b;
		public static final int fmAsyncCalculation = 0x7f04014c;
		public static final int fmConvexFigure = 0x7f04014d;
		public static final int fmFillByTouch = 0x7f04014e;
		public static final int fmFillColour = 0x7f04014f;
		public static final int fmFillHorizontalPercent = 0x7f040150;
		public static final int fmFillVerticalPercent = 0x7f040151;
		public static final int fmImage = 0x7f040152;
	}

	public static final class id{
		public static final int both = 0x7f0a0073;
		public static final int horizontal = 0x7f0a0169;
		public static final int none = 0x7f0a0205;
		public static final int vertical = 0x7f0a0325;
	}
	public static final class string{
		public static final int app_name=0x7f12003a;
	}
	public static final class styleable{
		public static final int[] FillMe={
				0x7f04014b, 0x7f04014c, 0x7f04014d,
				0x7f04014e, 0x7f04014f, 0x7f040150,
				0x7f040151, 0x7f040152
		};
		public static final int FillMe_fmAlphaLevel=0;
		public static final int FillMe_fmAsyncCalculation=1;
		public static final int FillMe_fmConvexFigure=2;
		public static final int FillMe_fmFillByTouch=3;
		public static final int FillMe_fmFillColour=4;
		public static final int FillMe_fmFillHorizontalPercent=5;
		public static final int FillMe_fmFillVerticalPercent=6;
		public static final int FillMe_fmImage=7;
	}
}
