package com.ralvivan;

import java.util.Map;

/**
 * The collision table of {@link FunctionModule}, as {@link CollisionTable} keeps the others:
 * Uhf_Inner and Lf share ttyHSL0 and the uncounted switch and DC-DC pins.
 */
final class FunctionConflicts {

	private FunctionConflicts() {
	}

	static Map<FunctionModule, Map<FunctionModule, Boolean>> getTable() {
		return CollisionTable.table(FunctionModule.class, new FunctionModule[][]{
				{FunctionModule.Uhf_Inner, FunctionModule.Lf}});
	}
}
