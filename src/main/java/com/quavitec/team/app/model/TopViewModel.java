/*
 * Wraps a server response: error and message strings, a list of TopView entries in data, and a
 * FilterType in data0. Each TopView carries span and district ids and names plus a bd_list of
 * TreeBean entries, so data forms a two-level tree. FilterType groups three TopView lists for
 * type, age and order. Every class is a bean with getters and setters and no checks, so missing
 * parts stay null.
 */
package com.quavitec.team.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TopViewModel extends BaseEntity {

    private static final long serialVersionUID = 1L;
    /**
     * The error code is kept as a string; nothing in this class interprets it.
     */
    private String error;
    private String message;
    private ArrayList<TopView> data;
    /**
     * This is held apart from data and carries the filter option lists, not the span and district
     * tree.
     */
    private FilterType data0;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<TopView> getData() {
        return data;
    }

    public void setData(ArrayList<TopView> data) {
        this.data = data;
    }

    public FilterType getData0() {
        return data0;
    }

    public void setData0(FilterType data0) {
        this.data0 = data0;
    }

    /**
     * Declares its own serialVersionUID, so its serialized form stays compatible while that value
     * is unchanged.
     */
    public static class TopView implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The ids are strings, so they are compared as text, not as numbers.
         */
        private String span_id, span_name, district_id, district_name;
        private ArrayList<TreeBean> bd_list;

        public String getSpan_id() {
            return span_id;
        }

        public void setSpan_id(String span_id) {
            this.span_id = span_id;
        }

        public String getSpan_name() {
            return span_name;
        }

        public void setSpan_name(String span_name) {
            this.span_name = span_name;
        }

        public String getDistrict_id() {
            return district_id;
        }

        public void setDistrict_id(String district_id) {
            this.district_id = district_id;
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
        }

        public ArrayList<TreeBean> getBd_list() {
            return bd_list;
        }

        public void setBd_list(ArrayList<TreeBean> bd_list) {
            this.bd_list = bd_list;
        }


    }

    /**
     * The leaf level of the tree: an id and a name, with no children.
     */
    public static class TreeBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String bd_id, bd_name;

        public String getBd_id() {
            return bd_id;
        }

        public void setBd_id(String bd_id) {
            this.bd_id = bd_id;
        }

        public String getBd_name() {
            return bd_name;
        }

        public void setBd_name(String bd_name) {
            this.bd_name = bd_name;
        }

    }


    /**
     * Implements Serializable without declaring a serialVersionUID, so the JVM derives one from
     * the class shape, and adding or renaming fields changes it.
     */
    public static class FilterType implements Serializable {


        /**
         * The option lists reuse TopView, so each option reads its id and name from span_id and
         * span_name.
         */
        private ArrayList<TopView> type;
        private ArrayList<TopView> age;
        private ArrayList<TopView> order;

        public ArrayList<TopView> getType() {
            return type;
        }

        public void setType(ArrayList<TopView> type) {
            this.type = type;
        }

        public ArrayList<TopView> getAge() {
            return age;
        }

        public void setAge(ArrayList<TopView> age) {
            this.age = age;
        }

        public ArrayList<TopView> getOrder() {
            return order;
        }

        public void setOrder(ArrayList<TopView> order) {
            this.order = order;
        }


    }
}
