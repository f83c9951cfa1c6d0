package com.nearme.themespace.decor.proto;

public final class R {
	private R() {}
}
