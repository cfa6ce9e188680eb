/*
 * Serializable holder for one address result: components with long and short names, a formatted
 * address, and geometry whose bounds and viewport are northeast/southwest coordinate pairs. Arrays
 * start empty and object fields start null.
 */
package com.example.bbc.dataModels;

import java.io.Serializable;

public class GoogleAddress implements Serializable {
    public Address_Component[] address_components = {};
    public String formatted_address;
    public Geometry geometry;
    public boolean partial_match;
    public String place_id;
    public String[] types = {};


    public class Address_Component implements Serializable {
        public String long_name;
        public String short_name;
        public String[] types = {};
    }

    public class Geometry implements Serializable {
        public Points bounds;
        public Coordinates location;
        public String location_type;
        public Points viewport;
    }

    public class Points implements Serializable {
        public Coordinates northeast;
        public Coordinates southwest;
    }

    public class Coordinates implements Serializable {
        /**
         * Boxed Double, so a missing coordinate stays null instead of becoming 0.
         */
        public Double lat;
        public Double lng;
    }
}
