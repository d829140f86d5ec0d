package com.rennenex.delivery.widget
