/*
 * Turns the data records of one received long frame into values with timestamps for a single
 * point. The sort method either picks one current value stamped with the current time, or collects
 * historic values for one record number. Each historic value is dated from date records that share
 * its storage number or, inside a storage block, from a start date stepped back by the block's
 * storage interval through MbusDateCalculator. No state is kept between calls, and null is
 * returned when nothing matches.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;

import java.util.ArrayList;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;

public final class MbusDataSort
{


  /**
   * pointTypeData or a storage number of 0 selects the single-value path; otherwise a positive
   * storage number collects historic values with storage numbers 1 and up, and a negative one also
   * admits storage number 0.
   */
  public static MbusSortedDataInformation[] sort(MbusReceivedLongFrame input, BMbusUnit inputUnit, String inputDescription, BMbusOrthogonalDescription inputOrthoDescription,
      int inputSlotNumber, int inputRecordNumber, int inputStorageNumber, BMbusFunction inputFunction, int inputExponent, boolean pointTypeData)

  {



    //  Load the complete Data Records and check for valid working data
    ArrayList<BMbusPointData> data = input.getData();
    int dataRecordQty = data.size();



    int minStorageNumber = 0;

    //Switches on whether data is for pointTypes or not
    if (pointTypeData || inputStorageNumber == 0)
    {
      if (MbusToolkit.isTraceOn())
        MbusLogInputOutput.log.trace("MBUSDATASORT:In Single Value");
      // Stays null when no record matches; when several match, each overwrites the previous one,
      // so the last match in frame order wins.
      MbusSortedDataInformation[] singleValue = null;
      for (int i = 0; i < dataRecordQty; i++)
      {
        BMbusPointData dataInformation = data.get(i);
        if (dataInformation.getUnit().equals(inputUnit) && dataInformation.getDescription().equals(inputDescription) && dataInformation.getFunction().equals(inputFunction) &&
            dataInformation.getRecordNumber() == inputRecordNumber && dataInformation.getStorageNumber() == inputStorageNumber && dataInformation.getOrthogonalDescription().equals(inputOrthoDescription))
        {

          // Unless the requested storage number is positive, the record must also come from the
          // requested message slot; a positive storage number only reaches this path when
          // pointTypeData is set.
          if ((inputStorageNumber > 0 || dataInformation.getMessageSlotNumber() == inputSlotNumber))
          {
            singleValue = new MbusSortedDataInformation[1];
            singleValue[0] = new MbusSortedDataInformation(dataInformation.getValue(), BAbsTime.now());


          }

        }

      }
      return singleValue;
    }

    //////////////////////////////////////////////////////////////
    //   DateTime value sections    //////////////////////////////
    //////////////////////////////////////////////////////////////

    else
    {
      // A negative request lowers the exclusive bound to -1 so records with storage number 0 are
      // collected too.
      if (inputStorageNumber < 0)
        minStorageNumber = -1;

      // Temporary holders for the corresponding dates and values
      BAbsTime[] dateHold = new BAbsTime[dataRecordQty];
      // Every holder is sized to the total record count, and each counter grows at most once per
      // record, so none can run past the end.
      int[] dateStorageNumbers = new int[dataRecordQty];
      for (int j = 0; j < dataRecordQty; j++)
      {
        dateHold[j] = BAbsTime.now();
        dateStorageNumbers[j] = 0;
      }
      BStatusValue[] valueHold = new BStatusValue[dataRecordQty];

      // Temp Holder for Storage Number
      int[] orderHold = new int[dataRecordQty];


      //  Initializing the Counters
      int numberOfValues = 0;
      // Storage block state: the index of the latest size-of-storage-block record, its length, and
      // the indexes of the date and interval records seen while the block is active, where -1
      // means not seen.
      boolean storageBlockDetected = false;
      int storageBlockIndex = 0;
      int storageBlockLength = 0;
      int storageDateIndex = -1;
      int storageIntervalIndex = -1;


      int numberOfDates = 0;

      for (int i = 0; i < dataRecordQty; i++)
      {
        BMbusPointData dataInformation = data.get(i);

        // Records with any other record number are ignored entirely, including their dates and
        // storage block markers.
        if (dataInformation.getRecordNumber() == inputRecordNumber)
        {
          ///////////////////////////////////////////////////////////
          // Look for StorageBlocks and their associated values and dates
          ///////////////////////////////////////////////////////////

          if (dataInformation.getDescription().equals(BMbusDescription.sizeOfStorageBlock.toString()))
          {
            //Found The Start of an Extended Storage Block
            storageBlockDetected = true;
            storageBlockIndex = i;
            // A non-numeric size value throws ClassCastException here, as do the date and interval
            // casts further down.
            storageBlockLength = (int) ((BStatusNumeric) dataInformation.getValue()).getNumeric();
          }
          ///////////////////////////////////////////////////////////
          //  Check for the values to collect slot by slot
          ///////////////////////////////////////////////////////////
          else if (dataInformation.getUnit().equals(inputUnit) && dataInformation.getDescription().equals(inputDescription) && dataInformation.getStorageNumber() > minStorageNumber &&
              dataInformation.getFunction().equals(inputFunction) && dataInformation.getOrthogonalDescription().equals(inputOrthoDescription))
          {
            valueHold[numberOfValues] = dataInformation.getValue();
            orderHold[numberOfValues] = dataInformation.getStorageNumber();
            numberOfValues++;

            if (storageBlockDetected)
            {
              // A value outside the storage block range turns the storage block indication off
              if (i < storageBlockIndex + 3 || i > storageBlockIndex + 2 + storageBlockLength)
              {
                storageBlockDetected = false;
                storageBlockIndex = 0;
                storageBlockLength = 0;
              }

            }


          }

          /////////////////////////////////////////////////////////////
          ////    Date Retrieval with Storage Block          ////////
          /////////////////////////////////////////////////////////////
          else if (storageBlockDetected)
          {
            // Inside a block only the index of the last date and interval record is kept, and
            // these are not filtered by storage number.
            if (dataInformation.getDescription().equals(BMbusDescription.date.toString()))
            {
              storageDateIndex = i;
            }

            else if (dataInformation.getDescription().equals(BMbusDescription.storageInterval.toString()))
            {
              storageIntervalIndex = i;
            }
          }
          /////////////////////////////////////////////////////////////
          ////     Historic Date Retrieval        ////////////
          /////////////////////////////////////////////////////////////
          else if (dataInformation.getDescription().equals(BMbusDescription.date.toString()) || dataInformation.getDescription().equals(BMbusDescription.dateAndTime.toString()) || dataInformation.getOrthogonalDescription().equals(
              BMbusOrthogonalDescription.startDate))
          {

            int dateStorageNumber = dataInformation.getStorageNumber();
            // Outside a block each date is kept with its storage number, under the same bound as
            // the values, so it can later be paired with values of equal storage number.
            if (dateStorageNumber > minStorageNumber)
            {
              dateHold[numberOfDates] = BAbsTime.make((long) ((BStatusNumeric) dataInformation.getValue()).getValue());
              dateStorageNumbers[numberOfDates] = dateStorageNumber;
              numberOfDates++;
            }
          }

        }
      }

      // Debug Statement
      if (MbusToolkit.isTraceOn())
        MbusToolkit.trace("MBUSDATASORT:NumberOfValues= " + numberOfValues + " Number of Dates= " + numberOfDates + " Storage block detected=" + storageBlockDetected);


      MbusSortedDataInformation[] sortedData = null;
      // Two or more values are dated; exactly one value is stamped with the current time; none
      // leaves the result null.
      if (numberOfValues > 1)
      {
        BAbsTime currentDate = BAbsTime.now();
        BStatusValue currentValue = null;
        sortedData = new MbusSortedDataInformation[numberOfValues];
        int currentIndex = 0;
        /////////////////////////////////////////////////////////////
        ////    Extract these historic values with dates    ////////
        /////////////////////////////////////////////////////////////
        if (!storageBlockDetected)
        {
          // Values collected with storage numbers 1, 2, 3 end up with the storage 3 entry first
          // and the storage 1 entry last.
          for (int m = 0; m < numberOfValues; m++)
          {
            currentIndex = orderHold[m];
            currentValue = valueHold[m];
            currentDate = BAbsTime.now();
            for (int n = 0; n < numberOfDates; n++)
            {
              // The first date with the value's storage number is used; without one the value
              // keeps the current time.
              if (dateStorageNumbers[n] == currentIndex)
              {
                currentDate = dateHold[n];
                break;
              }
            }
            MbusSortedDataInformation dataHold = new MbusSortedDataInformation(currentValue, currentDate);
            // Store in reverse order of collection
            sortedData[numberOfValues - 1 - m] = dataHold;
          }
        }
        /////////////////////////////////////////////////////////////
        //// Calculate Time for Non-Dated History Points    ////////
        /////////////////////////////////////////////////////////////
        else
        {
          BAbsTime startDate = BAbsTime.now();
          if (storageDateIndex > -1)
          {
            BMbusPointData dataInformation = data.get(storageDateIndex);
            startDate = (BAbsTime.make((long) ((BStatusNumeric) dataInformation.getValue()).getValue()));
          }
          int intervalValue = 1;
          BMbusUnit intervalUnits = BMbusUnit.seconds;
          if (storageIntervalIndex > -1)
          {
            BMbusPointData dataInformation = data.get(storageIntervalIndex);
            // The interval is truncated to an int, and its unit is the interval record's unit.
            intervalValue = (int) ((BStatusNumeric) dataInformation.getValue()).getValue();
            intervalUnits = dataInformation.getUnit();

          }
          for (int n = 0; n < numberOfValues; n++)
          {
            currentIndex = orderHold[n];
            currentValue = valueHold[n];
            // Storage numbers pick the output slot, so an out-of-range one is skipped and leaves
            // its slot null, and a repeated one overwrites the earlier entry.
            if (currentIndex < 1 || currentIndex > numberOfValues)
            {
              if (MbusToolkit.isTraceOn())
                MbusToolkit.trace("MBUSDATASORT:Storage number " + currentIndex + " outside range 1.." + numberOfValues);
              continue;
            }
            // The highest storage number gets the start date and each lower one is one interval
            // earlier; 3 values every 15 minutes from 12:00 give 12:00, 11:45 and 11:30 for
            // storage 3, 2 and 1, stored at index storage minus one.
            BAbsTime intervalDate = MbusDateCalculator.calc(startDate, intervalUnits, intervalValue, numberOfValues - currentIndex);
            MbusSortedDataInformation dataHold = new MbusSortedDataInformation(currentValue, intervalDate);
            sortedData[currentIndex - 1] = dataHold;
          }
        }
      }
      else if (numberOfValues == 1)
      {
        //Single value with one storage number
        sortedData = new MbusSortedDataInformation[1];
        sortedData[0] = new MbusSortedDataInformation(valueHold[0], BAbsTime.now());
      }
      return sortedData;
    }
  }
}
