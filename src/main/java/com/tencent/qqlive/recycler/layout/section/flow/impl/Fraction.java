package com.tencent.qqlive.recycler.layout.section.flow.impl;

/**
 * The share of a row's width that a cell takes: numerator / denominator.
 */
public class Fraction {
    public final int numerator;
    public final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public float floatValue() {
        return denominator == 0 ? 0f : (float) numerator / denominator;
    }
}
