package com.melrono.eyevega;

import java.util.Arrays;
import java.util.List;

/**
 * Sky states of the forecast. Each one covers the sky codes of the forecast service ("n" marks
 * the night form of a code) and has its icon.
 */
public enum SkyState {

	DESPEJADO(R.drawable.ic_cielo_despejado, "11", "11n"),
	POCO_NUBOSO(R.drawable.ic_cielo_poco_nuboso, "12", "12n", "13", "13n", "17", "17n"),
	NUBOSO(R.drawable.ic_cielo_nuboso, "14", "14n", "15", "15n", "16", "16n"),
	LLUVIA(R.drawable.ic_cielo_lluvia, "23", "23n", "24", "24n", "25", "25n", "26", "26n",
			"43", "43n", "44", "44n", "45", "45n", "46", "46n"),
	NIEVE(R.drawable.ic_cielo_nieve, "33", "33n", "34", "34n", "35", "35n", "36", "36n",
			"71", "71n", "72", "72n", "73", "73n", "74", "74n"),
	TORMENTA(R.drawable.ic_cielo_tormenta, "51", "51n", "52", "52n", "53", "53n", "54", "54n",
			"61", "61n", "62", "62n", "63", "63n", "64", "64n"),
	NIEBLA(R.drawable.ic_cielo_niebla, "81", "81n", "82", "82n", "83", "83n");

	private final int iconId;
	private final List<String> skyValues;

	SkyState(int iconId, String... skyValues) {
		this.iconId = iconId;
		this.skyValues = Arrays.asList(skyValues);
	}

	public List<String> getSkyValues() {
		return skyValues;
	}

	public int getIconId() {
		return iconId;
	}
}
