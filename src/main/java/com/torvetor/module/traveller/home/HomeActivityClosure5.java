package com.torvetor.module.traveller.home;

import com.alibaba.fastjson.TypeReference;
import com.torvetor.module.traveller.data.OrderStatusData;

class HomeActivityClosure5 extends TypeReference<OrderStatusData> {

  HomeActivityClosure5(HomeActivity activity) {
    this.activity = activity;
  }

  final HomeActivity activity;
}
