/*
 * Reconciles the contact list stored in the app's database with contacts reported by a device
 * during sync. receiveItemReferences deletes contacts the device flags as deleted and returns the
 * uuids it wants full items for: contacts the app lacks plus contacts with a newer device-side
 * edit. receiveItems merges full device contacts field group by field group, keeping whichever
 * side was edited later. transferCompleted records the sync outcome on the device row. No state is
 * held between calls; each call rereads the DAOs.
 */
package com.garmin.explore.sync.messages

import app.db.inreach.InReachContactEntity
import app.db.inreach.PartHistory
import app.devicesync.ItemRequestPlanner
import app.devicesync.ItemRequestPlanner.ItemRequests
import app.devicesync.SendOutcome
import app.inreach.model.Contact
import app.inreach.model.ContactReference
import app.inreach.model.ContactSelection
import app.inreach.model.MessageReference
import app.library.entity.DeviceDao
import app.library.entity.DeviceEntity
import app.weather.sync.reportSyncError
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.InReachDeleteDao
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao
import com.garmin.explore.devicedefs.smart.GixServiceModel
import com.garmin.explore.library.datastore.DeviceSyncResult
import com.garmin.sync.TransactionKey
import device.unit.UnitId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.UUID

internal class ContactSyncReceiver(
	private val deviceUnitId: UnitId,
	private val inReachTransactionDao: InReachTransactionDao,
	private val inReachContactDao: ContactsDao,
	private val inReachDeleteDao: InReachDeleteDao,
	private val deviceDao: DeviceDao,
) : ItemRequestPlanner {
	override suspend fun transferCompleted(sendOutcome: SendOutcome) {
		sendOutcome.reportSyncError()

		val syncDate = Date()
		// Falls back to a new DeviceEntity when no row exists, so the outcome is still recorded
		// for an unknown unit.
		val deviceEntity = deviceDao.fetchDevice(deviceUnitId) ?: DeviceEntity(deviceUnitId)
		when (sendOutcome) {
			is SendOutcome.Sent -> deviceDao.updateDevice(
				deviceEntity.copy(
					lastInReachSyncResult = DeviceSyncResult.SUCCESS,
					lastSuccessfulInReachContactSync = syncDate,
				)
			)
			else ->                 {
				// Every outcome other than Sent disables sync for this unit before the failure is
				// stored; Skipped and Pending count as FAILURE_SKIPPED, anything else as
				// FAILURE_GENERIC.
				deviceDao.disableDeviceSync(deviceUnitId)
				if (sendOutcome is SendOutcome.Skipped || sendOutcome is SendOutcome.Pending) {
					deviceDao.updateDevice(
						deviceEntity.copy(
							lastFailedInReachSync = syncDate,
							lastInReachSyncResult = DeviceSyncResult.FAILURE_SKIPPED,
						)
					)
				} else {
					deviceDao.updateDevice(
						deviceEntity.copy(
							lastFailedInReachSync = syncDate,
							lastInReachSyncResult = DeviceSyncResult.FAILURE_GENERIC,
						)
					)
				}
			}
		}
	}

	override suspend fun receiveItems(items: List<GixServiceModel.Item>, invalidItems: List<GixServiceModel.ItemReference>, status: GixServiceModel.DataTypeStatus) {
		// Each part taken from the device in mergeContact is stamped with this current transaction
		// id.
		val transactionId = inReachTransactionDao.getTransactionId(TransactionKey.CURRENT).toInt()
		val existingDbContacts = inReachContactDao.getAllContacts()
		// Items with no contact extension, or whose selection is not a Contact, are dropped
		// without error; invalidItems is not read here.
		val contactsFromWatch = items.mapNotNull {
			((it.extension as? GixServiceModel.Item.ItemExtension.ContactItemExtension)?.item as? ContactSelection.Contact)?.contact
		}
		// A contact unknown to the app starts as a fresh entity; it is non-editable only when
		// readOnly is exactly true, so a null readOnly counts as editable.
		val updatedContacts: List<InReachContactEntity> = contactsFromWatch.map { contactModel ->
			val dbEntity = existingDbContacts.firstOrNull { it.uuid == contactModel.uuid }
				?: InReachContactEntity(contactModel.uuid, isEditable = contactModel.readOnly != true)

			val updates = mergeContact(dbEntity, contactModel, transactionId)
			updates
		}

		// Written in one call; the list is empty when the device sent no usable contacts.
		inReachContactDao.addOrUpdateExploreContacts(updatedContacts)
	}

	override suspend fun receiveItemReferences(references: List<GixServiceModel.ItemReference>, status: GixServiceModel.DataTypeStatus): ItemRequests {
		val contactReferences = references.mapNotNull { it.asContactReferenceExtension() }
		// References without a contact extension are ignored; when none remain, an empty request
		// is returned without touching the database.
		if (contactReferences.isEmpty()) {
			return ItemRequests(emptyList())
		}

		return processContactReferencesFromDevice(contactReferences)
	}

	/**
	 * Reports the app's uuid when, for any of the four parts, the device has an edit time strictly
	 * later than the app's. A null device time never counts, and equal times are not a conflict.
	 */
	private fun conflictingUuid(appContact: InReachContactEntity, deviceContact: ContactReference): UUID? {
		val hasConflict =
			deviceContact.nameEditTime != null && appContact.namePartHistory.editDate < deviceContact.nameEditTime
		|| deviceContact.mobileEditTime != null && appContact.phonePartHistory.editDate < deviceContact.mobileEditTime
		|| deviceContact.emailEditTime != null && appContact.emailPartHistory.editDate < deviceContact.emailEditTime
		|| deviceContact.inreachEditTime != null && appContact.inreachPartHistory.editDate < deviceContact.inreachEditTime

		return appContact.uuid.takeIf { hasConflict }
	}

	private suspend fun processContactReferencesFromDevice(references: List<GixServiceModel.ItemReference.ItemReferenceExtension.ContactReferenceExtension>): ItemRequests {
		val existingDbContacts = withContext(Dispatchers.IO) { inReachContactDao.getAllContacts() }
		val contactModels = references.mapNotNull { it.reference as? MessageReference.ContactReference }.map { it.contactReference }
		// Deleted references only drive deletion below; only active ones can produce requests.
		val (deletedContactReferences, activeContactReferences) = contactModels.partition { it.deleted }
		// contacts on the device that the app does not have yet
		val newContactUuids = activeContactReferences.map { it.uuid } - existingDbContacts.map { it.uuid }
		val inReachTransactionId = inReachTransactionDao.getTransactionId(TransactionKey.CURRENT).toInt()
		val deletedContactUuids = deletedContactReferences.map { it.uuid }
		// Deletion runs under the current transaction id, even when the list is empty.
		inReachDeleteDao.deleteContacts(deletedContactUuids, inReachTransactionId)
		// see which contacts are newer
		val conflictingContactUuids = activeContactReferences.map { deviceContact ->
			val appDbEntity = existingDbContacts.find { it.uuid == deviceContact.uuid }
			// Uuids missing from the database are already in newContactUuids, so they yield null
			// here and each uuid is requested once.
			if (appDbEntity == null) {
				null
			} else {
				conflictingUuid(appDbEntity, deviceContact)
			}
		}.filterNotNull()
		// All requested uuids go into a single group, which is empty when nothing is new or
		// conflicting.
		val contactUuids = newContactUuids + conflictingContactUuids
		return ItemRequests(
			 listOf(
				ItemRequests.Group(contactUuids.map { GixServiceModel.ItemReference(it) })
			)
		)
	}

	private fun mergeContact(
		appContact: InReachContactEntity,
		deviceModel: Contact,
		bumpedTransactionId: Int,
	): InReachContactEntity {
		// For each part, the device value wins when its edit time in milliseconds is at or after
		// the app's, and a missing device time counts as 0. Example: app editDate 5000 and device
		// 5000 gives the device value with history Date(5000). App 0 and device null gives the
		// device value with Date(0). App 5000 and device null keeps the app's part and history.
		val (namePart, nameHistory) = if ((deviceModel.nameEditTime?.time ?: 0) >= appContact.namePartHistory.editDate.time) {
			InReachContactEntity.NamePart(deviceModel.firstName, deviceModel.lastName, deviceModel.organization) to PartHistory(deviceModel.nameEditTime ?: Date(0), false, transactionId = bumpedTransactionId)
		} else {
			appContact.namePart to appContact.namePartHistory
		}

		// Same rule as the name part, applied to email.
		val (englishPart, englishHistory) = if ((deviceModel.emailEditTime?.time ?: 0) >= appContact.emailPartHistory.editDate.time) {
			 deviceModel.email to PartHistory(deviceModel.emailEditTime ?: Date(0), false, transactionId = bumpedTransactionId)
		} else {
			appContact.email to appContact.emailPartHistory
		}

		val (inreachPart, inreachPartHistory) = if ((deviceModel.inreachEditTime?.time ?: 0) >= appContact.inreachPartHistory.editDate.time) {
			deviceModel.inreach to PartHistory(deviceModel.inreachEditTime ?: Date(0), false, transactionId = bumpedTransactionId)
		} else {
			appContact.inReach to appContact.inreachPartHistory
		}

		val (mobilePart, mobilePartHistory) = if ((deviceModel.mobileEditTime?.time ?: 0) >= appContact.phonePartHistory.editDate.time) {
			deviceModel.mobile to PartHistory(deviceModel.mobileEditTime ?: Date(0), false, transactionId = bumpedTransactionId)
		} else {
			appContact.phone to appContact.phonePartHistory
		}


		// The uuid and isEditable carry over from appContact unchanged; only the four parts and
		// their histories are replaced.
		return appContact.copy(
			namePart = namePart,
			phone = mobilePart,
			email = englishPart,
			inReach = inreachPart,

			namePartHistory = nameHistory,
			phonePartHistory = mobilePartHistory,
			emailPartHistory = englishHistory,
			inreachPartHistory = inreachPartHistory,
		)
	}
}
