package com.quavitec.team.app.model;

/**
 * A province, city or district entry.
 */
public class ProCityDi {
}
