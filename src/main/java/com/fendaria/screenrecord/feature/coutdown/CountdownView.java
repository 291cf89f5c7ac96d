/*
 * Empty view contract that CountdownActivity implements for its presenter.
 */
package com.fendaria.screenrecord.feature.coutdown;

interface CountdownView {
}
