package com.bririnix.model;

import java.io.Serializable;

/**
 * 广告. Element of SdlstResultInfo.sdlts (获得广告列表). No caller reads any of its members, so
 * it holds none.
 */
public class Sd implements Serializable {

	private static final long serialVersionUID = 1L;
}
