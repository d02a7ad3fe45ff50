// Stub: the com.ppcodes rounded-corner displayer, the served loader's one under this name.
package com.ppcodes.imageloader.core.display;

public class RoundedBitmapDisplayer extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer {
	public RoundedBitmapDisplayer(int roundPixels) {
		super(roundPixels);
	}
}
