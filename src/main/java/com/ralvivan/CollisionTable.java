package com.ralvivan;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Which functions collide, one table per board family of function locks: each row maps every
 * function to false when the two can't be held at once (by different holders), true otherwise.
 * A function collides with itself, so one holder at a time has it; the pairs below share a serial
 * port, an uncounted pin or a USB channel on their board.
 */
final class CollisionTable {

	private CollisionTable() {
	}

	/**
	 * FunctionLock: Uhf shares ttyHS1 and the UART switch with Lf, the LDO and USB channel 2 with
	 * the fingerprint.
	 */
	static Map<FunctionLock, Map<FunctionLock, Boolean>> sm6125() {
		return table(FunctionLock.class, new FunctionLock[][]{
				{FunctionLock.Uhf, FunctionLock.Lf},
				{FunctionLock.Uhf, FunctionLock.FingerPrint}});
	}

	/**
	 * FunctionLockSm6225: Uhf and the fingerprint share USB channel 2.
	 */
	static Map<FunctionLockSm6225, Map<FunctionLockSm6225, Boolean>> sm6225() {
		return table(FunctionLockSm6225.class, new FunctionLockSm6225[][]{
				{FunctionLockSm6225.Uhf, FunctionLockSm6225.FingerPrint}});
	}

	/**
	 * FunctionPowerStatement: Uhf shares ttyHSL0 with Lf and ttyHSL1 with FarIr; Lf shares the stm8
	 * enable with the infrared thermometer.
	 */
	static Map<FunctionPowerStatement, Map<FunctionPowerStatement, Boolean>> sdm450() {
		return table(FunctionPowerStatement.class, new FunctionPowerStatement[][]{
				{FunctionPowerStatement.Uhf, FunctionPowerStatement.Lf},
				{FunctionPowerStatement.Uhf, FunctionPowerStatement.FarIr},
				{FunctionPowerStatement.Lf, FunctionPowerStatement.InfraredThermometer}});
	}

	/**
	 * A table where each function collides with itself and with the other of each pair given.
	 */
	static <T extends Enum<T>> Map<T, Map<T, Boolean>> table(Class<T> type, T[][] collisions) {
		Map<T, Map<T, Boolean>> table = new EnumMap<>(type);
		for (T row : type.getEnumConstants()) {
			Map<T, Boolean> compatible = new EnumMap<>(type);
			for (T other : type.getEnumConstants()) {
				compatible.put(other, row != other);
			}
			table.put(row, compatible);
		}
		for (T[] pair : collisions) {
			table.get(pair[0]).put(pair[1], false);
			table.get(pair[1]).put(pair[0], false);
		}
		return Collections.unmodifiableMap(table);
	}
}
