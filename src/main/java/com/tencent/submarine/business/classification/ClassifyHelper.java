/*
 * Provides one shared device Rank for the whole process. A Rank passed to setRank takes priority.
 * Otherwise the classifier decides the rank, and a TerminalClassifier is created on first need if
 * none has been set.
 */
package com.tencent.submarine.business.classification;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.submarine.business.classification.interfaces.ClassifierApi;
import com.tencent.submarine.business.classification.meta.Rank;

public class ClassifyHelper {
    /**
     * volatile so the double-checked locking in get publishes a fully constructed instance to
     * other threads.
     */
    private static volatile ClassifyHelper mClassifyHelper;
    private ClassifierApi classifier;
    private Rank rank;

    private ClassifyHelper() {
    }

    public static ClassifyHelper get() {
        if (mClassifyHelper == null) {
            synchronized (ClassifyHelper.class) {
                if (mClassifyHelper == null) {
                    mClassifyHelper = new ClassifyHelper();
                }
            }
        }
        return mClassifyHelper;
    }

    public Rank getRank(@NonNull Context context) {
        Rank rank = this.rank;
        if (rank == null) {
            if (this.classifier == null) {
                this.classifier = new TerminalClassifier();
            }
            // The classifier's result is not stored, so every call made while no rank is set asks
            // the classifier again.
            return this.classifier.defineRank(context);
        }
        return rank;
    }

    public void setRank(Rank rank) {
        this.rank = rank;
    }

    public void setClassifier(ClassifierApi classifier) {
        this.classifier = classifier;
    }

    /**
     * Also true after getRank has created the default classifier.
     */
    public boolean hasClassifier() {
        return this.classifier != null;
    }
}
