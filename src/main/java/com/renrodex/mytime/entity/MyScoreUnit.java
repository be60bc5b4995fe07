package com.renrodex.mytime.entity;

import com.renrodex.mytime.base.BaseEntity;

import java.util.List;

/**
 * Groups a named unit with its list of score entries. The list stays null until setMyScores is
 * called.
 */
public class MyScoreUnit extends BaseEntity {

    private String name;
    private List<MyScore> myScores;

    public List<MyScore> getMyScores() {
        return myScores;
    }

    public void setMyScores(List<MyScore> myScores) {
        this.myScores = myScores;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * MyScore is an inner, non-static class, so each instance is tied to an enclosing MyScoreUnit
     * and must be created as unit.new MyScore(). It holds a time string, an int score amount and
     * an int type. Only the time string has a setter.
     */
    public class MyScore extends BaseEntity{

        private String createTimeString;
        private int jinfen;
        private int type;

        public String getCreateTimeString() {
            return createTimeString;
        }

        public void setCreateTimeString(String createTimeString) {
            this.createTimeString = createTimeString;
        }

        public int getJinfen() {
            return jinfen;
        }

        public int getType() {
            return type;
        }
    }
}
