/*
 * Behaves like PvpBackgroundLayer except that skip-button frames are cut as 123 by 57 cells.
 */
package com.dalrovel.alert.layer;

import com.dalrovel.alert.meta.AttackResult;
import com.wiyun.engine.types.WYRect;

public class PvpSmallBackgroundLayer extends PvpBackgroundLayer {

	public PvpSmallBackgroundLayer(AttackResult atkResult) {
		super(atkResult);
	}

	@Override
    protected WYRect skipBtnFrameAt(int x, int y) {
        return frameAt(x, y, 123, 57);
    }

}
