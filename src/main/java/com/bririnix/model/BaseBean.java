/*
 * Empty base type that AnswersInfo and CqDraft extend; it declares no members.
 */
package com.bririnix.model;

public class BaseBean {
}
