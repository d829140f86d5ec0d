package com.rennenex.delivery.core.vm
