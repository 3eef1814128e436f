package com.ralvivan;

/**
 * Another name of {@link PinCounter}; {@link FlagKind} names the same folders as PinCounterSource.
 */
final class StatementFlag extends PinCounter {

	enum FlagKind {
		Data2
	}

	private StatementFlag(PinCounterSource source, String name) {
		super(source, name);
	}

	static StatementFlag create(PinCounterSource source, String name) {
		return new StatementFlag(source, name);
	}

	static StatementFlag create(FlagKind kind, String name) {
		return create(PinCounterSource.valueOf(kind.name()), name);
	}
}
