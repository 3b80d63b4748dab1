/*
 * Adds no members to ACategory; ACategory's sub list holds this type.
 */
package com.syremex.soutao.entity;

public class BCategory extends ACategory {

}
