package com.rennenex.delivery.entity
