/*
 * Adds no members to BCategory, so it carries just ACategory's fields.
 */
package com.syremex.soutao.entity;

public class CCategory extends BCategory {

}
