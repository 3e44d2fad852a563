package com.example.developer.home.viewFlow;

/**
 * ViewFlow的圆点指示器
 */
public class CircleFlowIndicator {
}
