/*
 * Default close countdown, against which the manager measures how much longer a video runs.
 */
package com.tencent.qqlive.panglead.manager

const val DEFAULT_COUNT_DOWN = 15
