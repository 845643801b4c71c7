/*
 * A HashMap from String keys to Object values, with a fixed serialVersionUID so serialized
 * instances keep a stable class version.
 */
package com.dalrovel.common;

import java.util.HashMap;

public class UOHashMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 7210285774074767920L;

	public boolean equals(UOHashMap hashMap) {
		if (null != hashMap) {
			final int mapSize = this.size();
			if (mapSize == hashMap.size()) {
				for (int i = 0; i < mapSize; i++) {
					
				}
			}
		}
		return false;
	}
}
