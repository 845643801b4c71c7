/*
 * Small-layout variant of the other-player background: it shifts content by (-235, -145) and cuts
 * button frames from 44x50 atlas cells.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.meta.OtherPlayerVO;
import com.wiyun.engine.types.WYRect;

public class OtherSmallBackgroundLayer extends OtherBackgroundLayer {

	public OtherSmallBackgroundLayer(OtherPlayerVO other) {
		super(other);
	}

	@Override
	protected void translate() {
		translate(-235, -145);
	}
	
	@Override
	protected WYRect btnFrameAt(int col, int row) {
		return frameAt(col, row, 44, 50);
	}

}
