/*
 * Groups the driver, truck and supercargo verification records into one object.
 */
package com.rennenex.delivery.entity

data class CarCertificationInfo(var driver: CarVerifyDriverInfo, var truck: CarVerifyTruckInfo, var supercargo: CarVerifySuperCarInfo)
