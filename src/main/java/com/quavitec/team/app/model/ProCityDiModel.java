package com.quavitec.team.app.model;

/**
 * Reply of a province, city or district list.
 */
public class ProCityDiModel {
}
