package com.renrodex.mytime.entity;

/**
 * The house home page: the same shape as the car home page (banner, three activity pictures,
 * recommended houses (tj) and popular cities, whose title is searched for in the house list).
 */
public class HouseIndex extends CarIndex {
}
