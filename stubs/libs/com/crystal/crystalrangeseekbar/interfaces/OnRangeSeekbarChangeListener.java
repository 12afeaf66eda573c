// Stand-in for OnRangeSeekbarChangeListener of the Crystal range seek bar library (com.crystal:crystalrangeseekbar),
// which no Maven registry serves: receives the selected range of a CrystalRangeSeekbar.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);
}
