package com.tencent.submarine.business.domain;

/**
 * The quality report the domain manager is given at start.
 */
public class DomainQualityReport {
}
