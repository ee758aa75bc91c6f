/*
 * Pair of two strings fixed in the constructor and read back only through getters, built here as
 * one query parameter each.
 */
package com.zalnorel.e_paper.models;

public class NameValuePairModel {
        String Name;
        String Value;

        public NameValuePairModel(String Name, String Value) {
            this.Name = Name;
            this.Value = Value;
        }
        public String getName() {
            return Name;
        }
        public String getValue() {
            return Value;
        }
    }
