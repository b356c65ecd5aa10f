package com.quavero.tbscharge.entity;

public class ReustLoctionConstant {
}
