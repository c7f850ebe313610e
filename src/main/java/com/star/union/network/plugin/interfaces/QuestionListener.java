package com.star.union.network.plugin.interfaces;

public interface QuestionListener {

    /**
     * The "question_id" extra of QuestionActivity, null when absent.
     */
    void onQue(String question_id);
}
