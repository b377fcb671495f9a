/*
 * Stands in for Tasktop c2c's ServiceType: the kinds of service a developer cloud project offers.
 */
package com.tasktop.c2c.server.cloud.domain;

public enum ServiceType
{
    SCM, TASKS, BUILD, BUILD_SLAVE, WIKI, REVIEWS, DEPLOYMENT, MAVEN
}
