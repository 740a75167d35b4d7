package com.raldador.youzi.bean;

/**
 * A YouziApi result type; the app reads none of its fields yet.
 */
public class Location {
}
